// Stand-in for the root mapper that the data-binding compiler writes into the app
// (androidx.databinding.DataBinderMapperImpl; no AAR holds it): DataBindingUtil creates it, and it
// merges the app's mapper (com.ai.fly.DataBinderMapper) with the module mappers that one lists.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.ai.fly.DataBinderMapper());
    }
}
