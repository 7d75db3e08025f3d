/*
 * Body of the register request; nothing in the app registers users yet.
 */
package com.garmedor.turkey_arb.model;

public class UserRegistration {
}
