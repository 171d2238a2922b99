/*
 * Turns a blocking deque into a stack for any caller that feeds it through offer.
 */
package com.meldavo.utils;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * An unbounded work queue for a ThreadPoolExecutor that hands out the newest task first: the pool
 * offers each task, and an offered task goes to the head, so the image pool serves the latest
 * request (the row now on screen) before older ones.
 */
public class LinkedBlockingLIFOQueue<E> extends LinkedBlockingDeque<E> {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean offer(E e) {
        // ThreadPoolExecutor.execute queues through offer, while add and put still append at the
        // tail.
        return offerFirst(e);
    }
}
