/*
 * The README's start as a test: StartApp's run, which must end on the login screen with the
 * branches the server lists.
 */
package com.altefen;

public class StartAppTest extends StartApp {
}
