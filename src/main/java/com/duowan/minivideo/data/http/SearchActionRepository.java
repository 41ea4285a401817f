/*
 * Declares a repository over the iSodaApi interface with a private constructor. Its only instance
 * lives in a nested holder class and is created when that holder is first loaded.
 */
package com.duowan.minivideo.data.http;

import com.duowan.basesdk.http.BaseHttpRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.minivideo.data.http.api.iSodaApi;

public class SearchActionRepository extends BaseHttpRepository<iSodaApi> {


    private SearchActionRepository() {
    }

    private static class SingletonHolder {
        private static final SearchActionRepository INSTANCE = new SearchActionRepository();
    }

    @Override
    protected EnvHost getEnvHost() {
        return null;
    }

    /**
     * Names iSodaApi as the interface behind the inherited api field.
     */
    @Override
    protected Class<iSodaApi> getType() {
        return iSodaApi.class;
    }

    public void searchViewExpose() {

    }

    public void searchBehavior() {

    }

    public void clickPeople() {

    }
}
