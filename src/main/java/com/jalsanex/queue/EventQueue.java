/*
 * In-memory list of events that notifies every subscriber after each add or removal. All public
 * methods synchronize on the queue. Subscribers run while that lock is held and receive the
 * queue's own backing list, not a copy. Events keep insertion order until removeEvents takes them
 * out.
 */
package com.jalsanex.queue;

import com.jalsanex.event.Event;
import com.jalsanex.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventQueue {

    private List subscribers = new ArrayList();
    private List events = new ArrayList();

    private synchronized List getEvents() {
        return events;
    }

    private synchronized List getSubscribers() {
        return subscribers;
    }

    public synchronized Event getEvent(int position) {
        Logger.debug("EventQueue | getEvent | Get event");
        // Throws IndexOutOfBoundsException for a position outside 0 to size()-1.
        return (Event) events.get(position);
    }
    public synchronized void addEvent(Event item) {
        // Null events are logged and dropped without notifying subscribers.
        if (item == null) {
            Logger.error("EventQueue | addEvent | Event is NULL");
            return;
        }

        Logger.debug("EventQueue | addEvent | Add event - " + item.toString());

        events.add(item);
        // Subscribers run synchronously on the adding thread, inside this lock, before addEvent
        // returns.
        notifySubscribers();
    }

    public synchronized void addSubscriber(QueueSubscriber subscriber) {
        Logger.debug("EventQueue | addSubscriber | Add subscriber");
        subscribers.add(subscriber);
    }

    public synchronized void removeEvents(List ev) {
        Logger.debug("EventQueue | removeEvents | Remove events list");
        // removeAll matches by equals and removes every occurrence, so duplicates of a listed
        // event are removed as well.
        events.removeAll(ev);
        // The queue also notifies after removal, so if it is still at or above a subscriber's
        // threshold, that subscriber reacts again.
        notifySubscribers();
    }

    public synchronized void notifySubscribers() {
        Logger.debug("EventQueue | notifySubscribers | Notify subscribers");
        Iterator iter = getSubscribers().iterator();
        while(iter.hasNext()) {
            QueueSubscriber sub = (QueueSubscriber)iter.next();
            Logger.debug("EventQueue | notifySubscribers | Notify: " + sub.getClass().getName());
            // Java locks are reentrant, so a subscriber may call back into the queue on this
            // thread. Any change it makes to the passed list changes the queue itself.
            sub.update(getEvents());
        }
    }

    public synchronized int size() {
        return events.size();
    }
}
