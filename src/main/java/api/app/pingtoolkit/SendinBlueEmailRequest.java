/*
 * Gson-mapped body of an outgoing email request: sender, recipient list, subject, HTML content and
 * a name. Each field is written under the JSON key given in its annotation.
 */
package api.app.pingtoolkit;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SendinBlueEmailRequest {

    @SerializedName("sender")
    public Sender sender;
    @SerializedName("to")
    public ArrayList<To> to;
    @SerializedName("subject")
    public String subject;
    @SerializedName("htmlContent")
    public String htmlContent;
    @SerializedName("name")
    public String name;

    /**
     * Starts with an empty sender and an empty recipient list, so callers can fill in sender
     * fields and add recipients right away.
     */
    public SendinBlueEmailRequest()
    {
        sender=new Sender();
        to=new ArrayList<>() ;
    }


    public static class Sender {

        public String name;
        public String email;

    }

    public static class To {

        public String email;
        public String name;

    }

}
