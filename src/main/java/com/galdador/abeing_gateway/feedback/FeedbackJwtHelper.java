/*
 * Creates and checks HS256-signed JSON Web Tokens that serve as the AuthToken for feedback
 * uploads. Each token carries issued-at and expiry times, a fixed subject, and the user being id
 * cached at construction as both the token ID and a user_id claim. createJwtToken and isTokenValid
 * derive the key from the same SECRET_KEY bytes, so tokens made here also verify here.
 */
package com.galdador.abeing_gateway.feedback;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Calendar;

import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeedbackJwtHelper {
    public static final String SECRET_KEY = "YOUR_FEEDBACK_JWT_SECRET";

    private Logger mLog = LoggerFactory.getLogger(FeedbackJwtHelper.class);
    private String mUserBeingId = "";

    public FeedbackJwtHelper(AopIotBeingManagementApi beingMgrApi) {
        mUserBeingId = beingMgrApi.aopIotCacheGetUserInfo().userBeingId;
    }

    public String createJwtToken() {
        byte[] keyBytes = SECRET_KEY.getBytes();
        // "AES" is only the algorithm label on the key spec; HS256, chosen in signWith, decides
        // how the token is signed.
        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");

        String jwtToken =
                Jwts.builder()
                        .setClaims(createTokenClaim())
                        .signWith(SignatureAlgorithm.HS256, secretKey)
                        .compact();
        mLog.info("token created");

        return jwtToken;
    }

    private Claims createTokenClaim() {
        Claims claims = Jwts.claims();
        long now = Calendar.getInstance().getTimeInMillis();
        // 8 * 60 * 60 * 1000 = 28,800,000 ms after now. Both times are stored in milliseconds.
        long exp = now + 8 * 60 * 60 * 1000; // expire after 8 hours

        mLog.info("userBeingId: " + mUserBeingId + " now: " + now + " exp: " + exp);
        claims.put(Claims.ISSUED_AT, now);
        claims.put(Claims.EXPIRATION, exp);
        claims.put(Claims.SUBJECT, "Wellness APP");
        claims.put(Claims.ID, mUserBeingId);
        claims.put("user_id", mUserBeingId);

        return claims;
    }

    /**
     * Returns false for any JwtException thrown while parsing, such as a malformed token or a
     * signature that does not match this key.
     */
    public static boolean isTokenValid(String token) {
        boolean ret;

        try {
            byte[] keyBytes = SECRET_KEY.getBytes();
            SecretKeySpec key = new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");

            Jwts.parser().setSigningKey(key).parseClaimsJws(token);
            ret = true;
        }
        catch (JwtException e){
            ret = false;
        }

        return ret;
    }
}
