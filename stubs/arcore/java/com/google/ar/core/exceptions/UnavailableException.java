// Stand-in for ARCore (AR device service); not the real library.
package com.google.ar.core.exceptions;

public class UnavailableException extends Exception {
}
