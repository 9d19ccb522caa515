package androidx.databinding;

/**
 * The mapper DataBindingUtil looks up: it merges the app's own mapper, which in turn names the
 * mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new br.com.obnelia.batepapo.DataBinderMapperImpl());
  }
}
