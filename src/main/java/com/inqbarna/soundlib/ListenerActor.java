/*
 * Single-method callback that performs one operation on a given listener.
 */
package com.inqbarna.soundlib;

interface ListenerActor<Listener> {
    public void doOperation(Listener listener);
}
