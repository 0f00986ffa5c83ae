// Stand-in for the maker's chat SDK: one chat or admin (system) message.
package com.ctsnschat.chat.model;

import android.util.Log;

import com.ctsnschat.chat.ctchatenum.ChatType;
import com.ctsnschat.chat.ctchatenum.Status;
import com.ctsnschat.chat.ctchatenum.Type;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class ChatMessage {
    public String msgId = UUID.randomUUID().toString();
    public String from = "";
    public String to = "";
    /** Admin message type; 0 for a one-to-one chat message. */
    public int typeId;
    public boolean read;
    public boolean isSend;
    public Type type = Type.TXT;
    public ChatType chatType;
    public JSONObject attributeJson;
    public ChatMessageBody chatMessageBody;
    public Status status = Status.CREATE;
    public long msgTime = System.currentTimeMillis();

    /** A new message to send (isSend, already read) or received (unread), with an empty body of the type. */
    public static ChatMessage getInstance(boolean isSend, Type type) {
        ChatMessage message = new ChatMessage();
        message.isSend = isSend;
        message.read = isSend;
        message.type = type;
        if (type == Type.TXT) {
            message.chatMessageBody = new ChatTextMessageBody();
        } else if (type == Type.IMAGE) {
            message.chatMessageBody = new ChatImageMessageBody();
        }
        return message;
    }

    /** A copy of this message as the other side receives it. */
    public ChatMessage copyForReceiver() {
        ChatMessage copy = new ChatMessage();
        copy.msgId = msgId;
        copy.from = from;
        copy.to = to;
        copy.typeId = typeId;
        copy.read = false;
        copy.isSend = false;
        copy.type = type;
        copy.chatType = chatType;
        copy.attributeJson = attributeJson;
        copy.chatMessageBody = chatMessageBody;
        copy.status = status;
        copy.msgTime = msgTime;
        return copy;
    }

    /** Fetches a picture's remote file into its local path (and thumbnail path) off the main thread. */
    public void downloadAttachment() {
        if (!(chatMessageBody instanceof ChatImageMessageBody)) {
            return;
        }
        final ChatImageMessageBody body = (ChatImageMessageBody) chatMessageBody;
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(body.getRemoteUrl(), body.getLocalUrl());
                fetch(body.getThumbnailUrl(), body.getThumbnailLocalPath());
            }
        }).start();
    }

    private static void fetch(String url, String path) {
        if (url == null || url.length() == 0 || path == null || path.length() == 0 || path.endsWith("/")) {
            return;
        }
        File target = new File(path);
        if (target.exists()) {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        boolean failed = false;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(20000);
                in = connection.getInputStream();
            } else {
                in = new FileInputStream(url.startsWith("file://") ? url.substring(7) : url);
            }
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Log.w("ChatMessage", "download failed: " + url, e);
            failed = true;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (failed) {
            target.delete();
        }
    }
}
