/*
 * Runnable that sends one JSON text as an HTTP POST and reports the outcome to a listener. The
 * constructor stores the text, the listener and the handler. run makes a blocking network call, so
 * it has to run off the main thread. It then delivers the code through the handler when one is
 * given, or on the current thread otherwise.
 */
package jp.co.synonor.comm.ble;

import android.os.Handler;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

final class InsightUploader
    implements Runnable
{

    // JSONを送信し、ステータスコード（未送信は0、失敗は-1）をリスナーへ通知する
    @Override
    public final void run()
    {
        // Holds the HTTP status as returned, so error statuses such as 500 reach the listener
        // unchanged. Only an exception turns it into -1.
        int j;
        HttpClient defaulthttpclient = null;
        try
        {
            if(json != null)
            {
                HttpPost httppost = new HttpPost("https://upload.example/receive/");
                // The body is the UTF-8 bytes of the text, sent with an application/json content
                // type.
                AbstractHttpEntity bytearrayentity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
                bytearrayentity.setContentType(new BasicHeader("Content-Type", "application/json"));
                httppost.setEntity(bytearrayentity);
                httppost.addHeader(new BasicHeader("Accept", "application/json"));
                BasicHttpParams basichttpparams = new BasicHttpParams();
                HttpProtocolParams.setVersion(basichttpparams, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(basichttpparams, "UTF-8");
                // Both connect and read time out after 10000 milliseconds, and a timeout ends in
                // the catch with -1.
                HttpConnectionParams.setConnectionTimeout(basichttpparams, 10000);
                HttpConnectionParams.setSoTimeout(basichttpparams, 10000);
                defaulthttpclient = new DefaultHttpClient(basichttpparams);
                HttpResponse httpresponse = defaulthttpclient.execute(httppost);
                (new StringBuilder("insight log json data: ")).append(json);
                j = httpresponse.getStatusLine().getStatusCode();
                (new StringBuilder("insight log sent: ")).append(j);
                // The response body is read in full before the connection manager is shut down.
                String s = EntityUtils.toString(httpresponse.getEntity(), "UTF-8");
                (new StringBuilder("  content: ")).append(s);
                // The connection manager is shut down here on success. If execute throws, the
                // client is shut down in the catch block.
                defaulthttpclient.getConnectionManager().shutdown();
            } else
            {
                j = 0;
            }
        }
        catch(Exception exception)
        {
            j = -1;
            if(defaulthttpclient != null)
                defaulthttpclient.getConnectionManager().shutdown();
        }
        // Without a listener the result is dropped. With a handler it is wrapped in an
        // InfoSentTask and posted to the handler's thread.
        if(listener != null)
            if(handler != null)
                handler.post(new InfoSentTask(this, listener, j));
            else
                listener.onInfoSent(j);
    }

    private final String json;
    private final TNTInsightClient.OnInfoSentListener listener;
    private final Handler handler;

    InsightUploader(String s, TNTInsightClient.OnInfoSentListener oninfosentlistener, Handler handler1)
    {
        json = s;
        listener = oninfosentlistener;
        handler = handler1;
    }
}
