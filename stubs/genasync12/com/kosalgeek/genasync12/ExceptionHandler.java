// Stand-in for the genasync12 library, which no registry serves: only what LoginActivity calls.
package com.kosalgeek.genasync12;

public interface ExceptionHandler {
    void handleException(Exception e);
}
