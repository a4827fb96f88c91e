/*
 * Holds one chat message built from a decoded server map, and converts it to and from JSON. The
 * constructor reads each key, fills in defaults for a missing type, filter and metadata, and
 * builds a nested Attachment only for attachment messages. serialize and createfromSerializedData
 * use a shared Gson that writes and reads only @Expose fields. Attachment follows the same pattern
 * and classifies itself by its type string.
 */
package io.caltevia.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Message {
    @Expose private String id;
    @Expose private String text;
    @Expose private Attachment attachment;
    @Expose private Map<String, String> metadata;
    @Expose private String type;
    @Expose private String data;
    @Expose @SerializedName("custom_filter") private List<String> customFilter;
    @Expose private User user;
    @Expose @SerializedName("updated_at") private long updatedAt;
    @Expose @SerializedName("inserted_at") private long insertedAt;

    private static Gson gson;

    public Message(Map messageData) {

        String id = (String) messageData.get("id");
        String text = (String) messageData.get("text");
        User user = new User((Map) messageData.get("user"));
        String type = (String) messageData.get("type");
        List customFilter = ((List) messageData.get("custom_filter"));
        Map metadata = (Map) messageData.get("metadata");
        // Numbers arrive as Double, as Gson decodes untyped JSON numbers. inserted_at must be
        // present, since unboxing a null throws NullPointerException, while updated_at falls back
        // to 0.
        long insertedAt =  (long) ((double) messageData.get("inserted_at"));
        long updatedAt = 0;
        if(messageData.get("updated_at") != null) {
            updatedAt = (long) ((double) messageData.get("updated_at"));
        }
        String data = (String) messageData.get("data");

        this.id = id;
        this.text = text;
        this.user = user;
        this.insertedAt = insertedAt;
        // A message without a type is treated as plain text, so the attachment check below never
        // sees null.
        if(type != null) {
            this.type = type;
        } else {
            this.type = "text";
        }
        // Only attachment messages read the attachment map; others leave attachment null.
        if(getType().equals("attachment")) {
            this.attachment = new Attachment((Map) messageData.get("attachment"));
        }
        // An absent or empty filter becomes a new empty list, so getCustomFilter never returns
        // null for a constructed message.
        if(customFilter != null && customFilter.size() > 0) {
            this.customFilter = customFilter;
        } else {
            this.customFilter = new ArrayList<>();
        }
        if(metadata != null) {
            this.metadata = metadata;
        } else {
            this.metadata = new HashMap<>();
        }

        this.updatedAt = updatedAt;
        this.data = data;

        // Rebuilt by every constructor and shared by all instances; serialize and the static
        // parser create it lazily if no Message has been constructed yet.
        gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    public String getId() {
        return this.id;
    }

    public String getText() {
        return this.text;
    }

    public String getType() {
        return this.type;
    }

    public List<String> getCustomFilter(){ return this.customFilter; }

    public Map<String, String> getMetadata() { return this.metadata; }

    public User getUser() {
        return this.user;
    }

    public long getInsertedAt() { return this.insertedAt; }

    public long getUpdatededAt() { return this.updatedAt; }

    public String getData() { return this.data; }

    public Attachment getAttachment() { return this.attachment; }

    public String serialize() {
        if(gson == null) {
            gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
        }
        return gson.toJson(this);
    }


    /**
     * Returns null on malformed JSON. Gson does not run the constructor, so missing keys leave
     * fields null or 0 instead of taking the defaults above.
     */
    public static Message createfromSerializedData(String serializedString) {
        try {
            if (gson == null) {
                gson = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create();
            }
            return gson.fromJson(serializedString, Message.class);
        } catch (JsonParseException exception) {
            return null;
        }
    }


    public static class Attachment {

        @Expose private String url;
        @Expose private String type;
        @Expose private String name;
        private static Gson gson;


        /**
         * Missing keys leave the matching field null; the shared Gson is rebuilt here as in
         * Message.
         */
        protected Attachment(Map data) {
            String name = (String) data.get("name");
            String type = (String) data.get("type");
            String url = (String) data.get("url");
            this.name = name;
            this.type = type;
            this.url = url;
            gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
        }

        public String getUrl() {
            return this.url;
        }

        public String getName() {
            return this.name;
        }

        public String getType() {
            return this.type;
        }

        /**
         * Substring test on the type: image/png counts as an image, and application/pdf counts as
         * a document.
         */
        public boolean isImage() {
            if(type !=null) {
                return type.contains("image");
            }
            return false;
        }

        public boolean isVideo() {
            if(type !=null) {
                return type.contains("video");
            }
            return false;
        }

        public boolean isDocument() {
            if(type !=null) {
                return type.contains("application");
            }
            return false;
        }

        public String serialize() {
            if(gson == null) {
                gson = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create();
            }
            return gson.toJson(this);
        }


        public static Attachment createfromSerializedData(String serializedString) {
            try {
                if (gson == null) {
                    gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();
                }
                return gson.fromJson(serializedString, Attachment.class);
            } catch (JsonParseException exception) {
                return null;
            }
        }
    }

}
