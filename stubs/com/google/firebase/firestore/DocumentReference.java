// Stand-in for Cloud Firestore (no version is served): one document of the in-memory store; get() answers with
// a completed Task holding its snapshot (a document never written reads as absent, like Firestore's).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    /**
     * Completes at once; Firestore's get() completes later, or fails.
     */
    public Task<DocumentSnapshot> get() {
        Map<String, Map<String, Object>> documents = firestore.collections.get(collectionPath);
        return Tasks.forResult(new DocumentSnapshot(documents == null ? null : documents.get(id)));
    }
}
