package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Stands in for the chat service of the SDK under io/caltevia/sdk: the WebSocket
 * wss://api.caltevia.io/chat/1.0?app_id=..&user_id=.. (any app id; the first frame tells the
 * client who it is, then every command gets its reply and the other participants their events,
 * see ChatState) and the REST calls under https://api.caltevia.io/api/1.0/: attachment_upload
 * and avatar_upload (multipart), whose files are kept and served back at files/{n}/{name}.
 */
final class ChatRoutes implements Route {
    private static final String HOST = "api.caltevia.io";
    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)");

    private final ChatState state = new ChatState();
    private final Map<String, Part> files = new HashMap<>();

    /** One part of a multipart body. */
    private static final class Part {
        final String fileName, type;
        final byte[] content;

        Part(String fileName, String type, byte[] content) {
            this.fileName = fileName;
            this.type = type;
            this.content = content;
        }

        String text() {
            return new String(content, StandardCharsets.UTF_8);
        }
    }

    @Override
    public MockResponse serve(Call call) {
        if (!call.host.equals(HOST)) return null;
        if (call.is("GET", HOST, "/chat/1.0")) {
            String userId = call.query.get("user_id");
            if (userId == null || userId.isEmpty()) return Call.text(401, "user_id is missing");
            return new MockResponse().withWebSocketUpgrade(new Session(userId));
        }
        if (call.is("POST", HOST, "/api/1.0/attachment_upload")) return attachment(parts(call));
        if (call.is("POST", HOST, "/api/1.0/avatar_upload")) return avatar(parts(call));
        if (call.method.equals("GET") && call.segment(0).equals("api") && call.segment(2).equals("files")) {
            Part file;
            synchronized (this) {
                file = files.get(call.segment(3));
            }
            if (file == null) return Call.text(404, "no such file");
            return new MockResponse().setHeader("Content-Type", file.type).setBody(new Buffer().write(file.content));
        }
        return null;
    }

    private synchronized MockResponse attachment(Map<String, Part> parts) {
        Part file = parts.get("attachment");
        Part userId = parts.get("user_id"), type = parts.get("channel_type"), channelId = parts.get("channel_id");
        if (file == null || userId == null || type == null || channelId == null) {
            return Call.json(400, ChatState.map("message", "attachment, user_id, channel_type and channel_id are needed"));
        }
        try {
            state.channel(channelId.text(), type.text().equals("open_channels"));
        } catch (ChatState.ChatError e) {
            return Call.json(404, ChatState.map("message", e.getMessage()));
        }
        return Call.json(ChatState.map("attachment", ChatState.map("url", keep(file), "type", file.type, "name", file.fileName)));
    }

    private synchronized MockResponse avatar(Map<String, Part> parts) {
        Part file = parts.get("avatar"), userId = parts.get("user_id"), token = parts.get("user_access_token");
        ChatState.ChatUser user = userId == null ? null : state.users.get(userId.text());
        if (file == null || user == null) return Call.json(404, ChatState.map("message", "User not found"));
        if (token != null && !token.text().equals(user.accessToken)) {
            return Call.json(401, ChatState.map("message", "Invalid access token"));
        }
        user.avatarUrl = user.avatarUploadUrl = keep(file);
        return Call.json(ChatState.map("user", state.json(user, user)));
    }

    /** Keeps an uploaded file; its URL. */
    private String keep(Part file) {
        String id = String.valueOf(files.size() + 1);
        files.put(id, file);
        String name = file.fileName == null ? "file" : file.fileName;
        try {
            name = URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return "https://" + HOST + "/api/1.0/files/" + id + "/" + name;
    }

    /** The parts of a multipart/form-data body by name (text parts may declare any content type). */
    private static Map<String, Part> parts(Call call) {
        Map<String, Part> parts = new HashMap<>();
        String contentType = call.request.getHeader("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) return parts;
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so the file bytes come back unchanged
        String body = new String(call.bytes, StandardCharsets.ISO_8859_1);
        for (String chunk : body.split(Pattern.quote(boundary))) {
            int end = chunk.indexOf("\r\n\r\n");
            if (end < 0 || !chunk.endsWith("\r\n")) continue;
            String head = chunk.substring(0, end);
            Matcher name = NAME.matcher(head), fileName = FILE_NAME.matcher(head), type = TYPE.matcher(head);
            if (!name.find()) continue;
            byte[] content = chunk.substring(end + 4, chunk.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name.group(1), new Part(fileName.find() ? fileName.group(1) : null,
                    type.find() ? type.group(1).trim() : "application/octet-stream", content));
        }
        return parts;
    }

    /** One client's connection. */
    private final class Session extends WebSocketListener {
        private final String userId;

        Session(String userId) {
            this.userId = userId;
        }

        @Override
        public void onOpen(WebSocket socket, Response response) {
            synchronized (ChatRoutes.this) {
                ChatState.ChatUser user = state.user(userId);
                user.sockets.add(socket);
                Map<String, Object> me = state.json(user, null);
                me.put("access_token", user.accessToken);
                socket.send(ChatState.frame("connected", null, me));
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            synchronized (ChatRoutes.this) {
                Map request = Call.GSON.fromJson(text, Map.class);
                String t = (String) request.get("t");
                Map<String, Object> result;
                try {
                    result = state.command(state.user(userId), t, request.get("d") instanceof Map ? (Map) request.get("d") : new HashMap());
                } catch (RuntimeException e) {
                    String code = e instanceof ChatState.ChatError ? ((ChatState.ChatError) e).code : "400";
                    result = ChatState.map("error", ChatState.map("message", e.getMessage(), "code", code));
                }
                if (request.get("r") instanceof Number) {
                    socket.send(ChatState.frame(t, ((Number) request.get("r")).intValue(), result));
                }
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
            gone(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            gone(socket);
        }

        private void gone(WebSocket socket) {
            synchronized (ChatRoutes.this) {
                ChatState.ChatUser user = state.user(userId);
                if (user.sockets.remove(socket)) user.lastSeen = state.now();
            }
        }
    }
}
