package com.meldavo.utils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * An unbounded BlockingQueue that hands out the newest element first, so the image pool serves
 * the latest request (the row now on screen) before older ones.
 */
public class LinkedBlockingLIFOQueue<E> extends LinkedBlockingDeque<E> {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean add(E e) {
        addFirst(e);
        return true;
    }

    @Override
    public boolean offer(E e) {
        return offerFirst(e);
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
        return offerFirst(e, timeout, unit);
    }

    @Override
    public void put(E e) throws InterruptedException {
        putFirst(e);
    }
}
