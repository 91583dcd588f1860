/*
 * Stand-in for the phone's SMS service, which can't be had here: MicroEmulator's own "sms:"
 * connection opens to null and sends nothing. Registered with the emulator's option
 * "--impl sms.SmsStub", it serves "sms://<number>" connections that deliver a text message by
 * printing one line "SMS <number>: <text>", and refuse a message with no number with an
 * IOException, as a network that cannot deliver it would.
 */
package sms;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsStub extends ConnectorAdapter implements ImplementationInitialization {

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public Connection open(String name, int mode, boolean timeouts) {
        return new SmsConnection(name);
    }

    static class SmsConnection extends org.microemu.cldc.sms.Connection {

        private final String address;

        SmsConnection(String address) {
            this.address = address;
        }

        public Message newMessage(String type) {
            if (!MessageConnection.TEXT_MESSAGE.equals(type)) {
                throw new IllegalArgumentException("message type: " + type);
            }
            return new Text(address);
        }

        public void send(Message message) throws IOException {
            String number = message.getAddress().substring("sms://".length());
            if (number.length() == 0) {
                throw new IOException("no recipient number");
            }
            System.out.println("SMS " + number + ": " + ((TextMessage) message).getPayloadText());
        }

        public void close() {
        }
    }

    static class Text implements TextMessage {

        private String address;
        private String text;
        private final Date timestamp = new Date();

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
