/*
 * Callbacks that LoginFragment asks of its host activity when the app is outdated: open the
 * store listing to update, or close the application.
 */
package com.altefen.Interface;

public interface EventListener {
    void openStore();

    void closeApplication();
}
