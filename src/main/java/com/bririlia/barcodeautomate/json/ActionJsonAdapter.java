/*
 * Lets Gson store Action objects whose concrete class is only known at run time by wrapping each
 * one in an object. The wrapper has a "type" member holding the class name and a "data" member
 * holding the object's fields. serialize delegates to toWrapper and deserialize to fromWrapper.
 * ChainStore registers the adapter for Action.class, so values declared as Action pass through it
 * in both directions. Reading rebuilds each of the five known action kinds by hand from named
 * fields.
 */
package com.bririlia.barcodeautomate.json;

import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.action.BarcodeAction;
import com.bririlia.barcodeautomate.action.HttpAction;
import com.bririlia.barcodeautomate.action.RawSocketAction;
import com.bririlia.barcodeautomate.action.WebAction;
import com.bririlia.barcodeautomate.action.WebSocketAction;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Implements the raw interfaces, so both methods take Object, and serialize casts it to Action; an
 * argument that is not an Action throws ClassCastException.
 */
public class ActionJsonAdapter implements JsonDeserializer, JsonSerializer {

    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        return fromWrapper(jsonElement, type, context);
    }

    @Override
    public JsonElement serialize(Object o, Type type, JsonSerializationContext context) {
        return toWrapper((Action) o, type, context);
    }

    public JsonElement toWrapper(Action src, Type type, JsonSerializationContext context) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("type", src.getClass().getName());
        // Gson serializes src by its runtime class, which has no adapter registered, so the
        // concrete fields are written instead of looping back here; e.g. a WebAction becomes
        // {"type":"com.bririlia.barcodeautomate.action.WebAction","data":{...}}.
        wrapper.add("data", context.serialize(src));
        return wrapper;
    }

    public Action fromWrapper(JsonElement in, Type type, JsonDeserializationContext context) {
        // Input that is not a JSON object throws ClassCastException, and a missing "type" or
        // "data" member throws JsonParseException from requireMember.
        JsonObject wrapper = (JsonObject) in;
        String typeName = requireMember(wrapper, "type").getAsString();
        JsonElement data = requireMember(wrapper, "data");
        // Stays null when the class name matches none of the branches, so an unknown type name
        // yields a null action rather than an error.
        Action action = null;
        if (typeName.equals(HttpAction.class.getName())) {
            // A field absent from "data" makes get return null, and the following getAs call then
            // throws NullPointerException.
            String name = ((JsonObject) data).get("name").getAsString();
            String entryPoint = ((JsonObject) data).get("entryPoint").getAsString();
            String toastMessage = ((JsonObject) data).get("toastMessage").getAsString();
            // This "type" is the HttpAction's own integer inside "data", separate from the
            // wrapper's class-name "type".
            Integer type_action = ((JsonObject) data).get("type").getAsInt();

            action = new HttpAction(name, entryPoint, toastMessage, type_action);
        } else if (typeName.equals(WebAction.class.getName())) {
            String name = ((JsonObject) data).get("name").getAsString();
            String url = ((JsonObject) data).get("url").getAsString();
            action = new WebAction(name, url);
        } else if (typeName.equals(WebSocketAction.class.getName())) {
            String name = ((JsonObject) data).get("name").getAsString();
            String uri = ((JsonObject) data).get("uri").getAsString();
            String toastMessage = ((JsonObject) data).get("toastMessage").getAsString();
            action = new WebSocketAction(name, uri, toastMessage);
        } else if (typeName.equals(RawSocketAction.class.getName())) {
            String name = ((JsonObject) data).get("name").getAsString();
            String address = ((JsonObject) data).get("address").getAsString();
            Integer port = ((JsonObject) data).get("port").getAsInt();
            String toastMessage = ((JsonObject) data).get("toastMessage").getAsString();
            action = new RawSocketAction(name, address, port, toastMessage);
        } else if (typeName.equals(BarcodeAction.class.getName())) {
            String name = ((JsonObject) data).get("name").getAsString();
            String prompt = ((JsonObject) data).get("prompt").getAsString();
            JsonArray jsonElements = ((JsonObject) data).getAsJsonArray("desideredCodeTypes");
            BarcodeAction barcodeAction = new BarcodeAction(name, prompt);
            Collection<String> desiredCodeTypes = barcodeAction.getDesideredCodeTypes();
            // Code types are appended after construction to the collection returned by
            // getDesideredCodeTypes; a missing "desideredCodeTypes" array makes this loop throw
            // NullPointerException.
            for (JsonElement codeType : jsonElements) {
                desiredCodeTypes.add(codeType.getAsString());
            }
            action = barcodeAction;
        }
        return action;
    }

    private JsonElement requireMember(JsonObject wrapper, String memberName) {
        JsonElement member = wrapper.get(memberName);
        if (member == null)
            throw new JsonParseException("no '" + memberName + "' member found in what was expected to be an interface wrapper");
        return member;
    }

}
