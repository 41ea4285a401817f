package tv.athena.live.base.arch;

/**
 * The view model of a live-room component, which the component hands to its view.
 */
public interface IComponentViewModel {
}
