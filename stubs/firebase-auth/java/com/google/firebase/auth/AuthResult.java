// Stand-in for Firebase Auth (sign-in service); not the real library.
package com.google.firebase.auth;

/** What a completed sign-in yields. */
public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
