package tv.athena.live.base.manager;

import java.util.List;

/**
 * The components a live room is built from, in the order they are created.
 */
public interface IComponentConfig {
    List<ComponentInfo> getComponents();
}
