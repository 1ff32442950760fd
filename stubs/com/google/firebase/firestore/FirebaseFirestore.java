// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, no version is served): an in-memory
// document store that starts empty; reads answer through com.google.android.gms.tasks.Task.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    // collection path -> document id -> fields
    final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();

    /**
     * Needs no FirebaseApp, unlike Firestore, which throws without one.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }
}
