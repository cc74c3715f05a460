/*
 * Declares no members, so implementing it adds no behaviour.
 */
package com.melrelix.esl.client.interfaces;

public interface TempleteInterface {
}
