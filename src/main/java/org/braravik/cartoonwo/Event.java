/*
 * Empty abstract base for event types; it declares no members.
 */
package org.braravik.cartoonwo;

public abstract class Event {
}
