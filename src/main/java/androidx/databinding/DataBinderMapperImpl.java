package androidx.databinding;

/** What the data binding compiler generates in the app module: the entry point DataBindingUtil loads. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.selnolix.yimultiscreen.DataBinderMapperImpl());
    }
}
