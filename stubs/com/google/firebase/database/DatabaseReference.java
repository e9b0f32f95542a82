package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.snapshot.IndexedNode;
import com.google.firebase.database.snapshot.Node;

import d.f.e.u.b_2;
import d.f.e.u.c_2;
import d.f.e.u.o;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Realtime Database's DatabaseReference: a path in the JSON tree of one file. */
public class DatabaseReference {
    /** The listeners added and not removed, by path. */
    private static final Map<String, Set<o>> LISTENING = new ConcurrentHashMap<>();
    private final String file;
    private final String path;

    DatabaseReference(String file, String path) {
        this.file = file;
        this.path = path;
    }

    /**
     * Reads the file and tells the listener, on the main thread, the value at this path; a file
     * that cannot be read or parsed cancels the listener. A listener removed before then is told
     * nothing.
     */
    public void addValueEventListener(o listener) {
        Set<o> listening = LISTENING.computeIfAbsent(path, p -> ConcurrentHashMap.newKeySet());
        listening.add(listener);
        Runnable event;
        try {
            String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            Node node = Node.of(new JSONObject(json));
            for (String key : path.split("/")) {
                if (!key.isEmpty()) {
                    node = node.child(key);
                }
            }
            b_2 snapshot = new b_2(new IndexedNode(node));
            event = () -> listener.b(snapshot);
        } catch (IOException | JSONException e) {
            c_2 error = new c_2();
            event = () -> listener.a(error);
        }
        Runnable told = event;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listening.contains(listener)) {
                told.run();
            }
        });
    }

    public void removeEventListener(o listener) {
        LISTENING.getOrDefault(path, Set.of()).remove(listener);
    }
}
