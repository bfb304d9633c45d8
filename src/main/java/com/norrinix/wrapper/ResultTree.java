/*
 * Tree of request results. Each node keeps optional connect, host, code, msg and body values in a
 * map, plus a list of child nodes. The builder collects values, dropping nulls, and build hands
 * its own map and list to the node, so builder calls made after build still change that node.
 * isAnyConnected ORs the connect flag over the whole tree, and toJson serializes it recursively.
 */
package com.norrinix.wrapper;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultTree {
    private static final String KEY_CONNECT = "connect";
    private static final String KEY_HOST = "host";
    private static final String KEY_CODE = "code";
    private static final String KEY_MSG = "msg";
    private static final String KEY_BODY = "body";
    private static final String KEY_CHILDREN = "children";

    private Map<String, Object> values;
    private List<ResultTree> children;

    ResultTree(Builder builder) {
        values = builder.values;
        children = builder.children;
    }

    private boolean hasConnect() {
        // The key exists only if connect() was called, because put drops null values.
        return values.get(KEY_CONNECT) == null ? false : true;
    }

    private boolean getConnect() {
        Object obj = values.get(KEY_CONNECT);
        if (obj != null) {
            // The cast is safe because only connect(boolean) stores this key, always as a Boolean.
            if ((Boolean) obj) {
                return true;
            }
        }

        return false;
    }

    // This one needs recursion: any children is connected, then it is connected.
    public boolean isAnyConnected() {
        boolean connected = getConnect();

        // No short-circuit: every node is visited even after a true is found.
        for (ResultTree child : children) {
            connected |= child.isAnyConnected();
        }

        return connected;
    }

    public String toJson() {
        return toJson(this);
    }

    public String getHost() {
        return (String) values.get(KEY_HOST);
    }

    public String getCode() {
        return (String) values.get(KEY_CODE);
    }

    public String getMsg() {
        return (String) values.get(KEY_MSG);
    }

    public String getBody() {
        return (String) values.get(KEY_BODY);
    }

    public static String toJson(ResultTree tree) {
        try {
            JSONObject json = new JSONObject();

            // Only keys that were set are written, so a connect value of false still appears when
            // it was set explicitly.
            if (tree.hasConnect()) {
                json.put(KEY_CONNECT, tree.getConnect());
            }

            if (tree.getHost() != null) {
                json.put(KEY_HOST, tree.getHost());
            }

            if (tree.getCode() != null) {
                json.put(KEY_CODE, tree.getCode());
            }

            if (tree.getMsg() != null) {
                json.put(KEY_MSG, tree.getMsg());
            }

            if (tree.getBody() != null) {
                json.put(KEY_BODY, tree.getBody());
            }

            if (!tree.children.isEmpty()) {
                JSONArray childs = new JSONArray();
                for (ResultTree child : tree.children) {
                    // Each child goes into the array as a JSON string, not an object, so nested
                    // children appear as escaped strings inside the parent's array.
                    childs.add(toJson(child));
                }
                json.put(KEY_CHILDREN, childs);
            }

            return json.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields null, so toString can also return null.
            return null;
        }
    }

    @Override
    public String toString() {
        return toJson(this);
    }

    public static class Builder {
        Map<String, Object> values;
        List<ResultTree> children;

        public Builder() {
            values = new HashMap<>();
            children = new ArrayList<>();
        }

        public Builder(String host) {
            this();

            // The argument is parsed as a URL and only its host part is kept. A string without a
            // scheme has no host, so put skips it.
            this.host(Uri.parse(host).getHost());
        }

        public Builder connect(boolean connect) {
            put(KEY_CONNECT, connect);
            return this;
        }

        public Builder host(String host) {
            put(KEY_HOST, host);
            return this;
        }

        public Builder code(String code) {
            put(KEY_CODE, code);
            return this;
        }

        public Builder msg(String msg) {
            put(KEY_MSG, msg);
            return this;
        }

        public Builder body(String body) {
            put(KEY_BODY, body);
            return this;
        }

        public Builder hostFromUrl(String url) {
            Uri uri = Uri.parse(url);
            host(uri.getHost());
            return this;
        }

        public Builder add(ResultTree tree) {
            if (tree != null) {
                children.add(tree);
            }
            return this;
        }

        public ResultTree build() {
            return new ResultTree(this);
        }

        public void put(String key, Object value) {
            // Empty keys and null values are dropped, so the getters return null and toJson omits
            // those fields.
            if (!TextUtils.isEmpty(key) && value != null) {
                values.put(key, value);
            }
        }
    }
}
