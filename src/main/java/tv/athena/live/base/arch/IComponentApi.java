package tv.athena.live.base.arch;

/**
 * The API a component offers to the others, found by its key.
 */
public interface IComponentApi {
    Class<? extends IComponentApi> getApiKey();
}
