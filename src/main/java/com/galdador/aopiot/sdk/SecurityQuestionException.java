/*
 * Signals that the cloud asked this account to answer security questions, and carries those
 * questions to the caller.
 */
package com.galdador.aopiot.sdk;

import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;

import java.util.ArrayList;

/**
 * used when this account is need to answer the security questions.
 */
public class SecurityQuestionException extends BeingManagementException {

    private ArrayList<AopIotBeingManagementApi.SecurityQuestion> questions;

    public SecurityQuestionException(ArrayList<AopIotBeingManagementApi.SecurityQuestion> questions) {
        // Code and description both come from the CLOUD_REQUEST_SECURITY_QUESTIONS entry, so every
        // instance shares one code and message.
        super(AopIotBeingManagementApiImpl.BeingManagementError.CLOUD_REQUEST_SECURITY_QUESTIONS.getDescription(),
                AopIotBeingManagementApiImpl.BeingManagementError.CLOUD_REQUEST_SECURITY_QUESTIONS.getCode(),
                null, null);
        this.questions = questions;
    }

    /**
     * Returns the same list object the constructor received, so changes made through either
     * reference are seen by the other.
     */
    public ArrayList<AopIotBeingManagementApi.SecurityQuestion> getSecurityQuestions() { return this.questions; }
}
