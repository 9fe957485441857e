// Stand-in for Firebase Auth (sign-in service); not the real library.
package com.google.firebase.auth;

/** A sign-in credential: the Google ID token handed to GoogleAuthProvider. */
public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
