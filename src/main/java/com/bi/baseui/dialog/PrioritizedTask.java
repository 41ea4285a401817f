/*
 * Sortable task record whose ordering looks only at its integer priority, while equality and
 * hashing use both the priority and the tag.
 */
package com.bi.baseui.dialog;

import java.util.Objects;

public class PrioritizedTask implements Comparable {
    private int priority;
    private String tag;

    @Override
    public int compareTo(Object o) {
        PrioritizedTask other = (PrioritizedTask) o;
        // The cast throws ClassCastException when given any object that is not a PrioritizedTask.
        return comparePriority(other);
    }

    public int getPriority() {
        return priority;
    }

    public int comparePriority(PrioritizedTask other) {
        // Lower priority sorts first: priority 2 against 5 gives -1, and equal priorities give 0
        // even when the tags differ.
        if (this.priority > other.getPriority()) {
            return 1;
        } else if (this.priority < other.getPriority()) {
            return -1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "taskTag:" + tag + "，priority:" + priority;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        PrioritizedTask that = (PrioritizedTask) object;
        // The tag is compared null-safely, so two tasks with the same priority and null tags are
        // equal.
        return priority == that.priority && Objects.equals(tag, that.tag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(priority, tag);
    }
}
