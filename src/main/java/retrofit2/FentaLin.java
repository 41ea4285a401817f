/*
 * Wraps a Retrofit instance and changes how service interfaces are turned into working objects.
 * create hands plain interfaces straight to Retrofit. For interfaces tagged with RetrofitService,
 * it loads a companion "_Internal" type, has Retrofit implement that type, and returns a JDK proxy
 * that sends each interface call to the companion method with the same name and parameter types.
 * All other public methods forward to the wrapped Retrofit, and Builder wraps Retrofit.Builder so
 * that build yields a new wrapper.
 */
package retrofit2;

import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

@SuppressWarnings("unused")
public final class FentaLin {

    /**
     * Every forwarding accessor reads this field, and the only place it is set is the constructor
     * that Builder.build calls.
     */
    private Retrofit mInternal;

    FentaLin(Retrofit internal) {
        this.mInternal = internal;
    }

    /**
     * 带 @RetrofitService 注解的接口通过同包下的 {接口名}_Internal 类创建并代理，否则直接由 Retrofit 创建
     *
     * @param interfaceClass 服务接口
     */
    public <T> T create(final Class<T> interfaceClass) {

        // Without the annotation no proxy or companion type is involved, so the result is whatever
        // Retrofit.create returns.
        RetrofitService tag = interfaceClass.getAnnotation(RetrofitService.class);
        if (tag == null) {
            return mInternal.create(interfaceClass);
        }

        try {
            // The companion name is built from the package and simple name, so an interface
            // com.example.Api resolves to com.example.Api_Internal, loaded through the interface's
            // own class loader.
            String internalClassName = String.format("%s.%s_Internal", interfaceClass.getPackage().getName(), interfaceClass.getSimpleName());
            @SuppressWarnings("unchecked")
            Class<T> internalClass = (Class<T>) interfaceClass.getClassLoader().loadClass(internalClassName);

            // Only methods declared directly on the interface are mapped, and each one needs a
            // companion match or the whole create call fails. The first matching companion method
            // wins.
            Method[] methods = interfaceClass.getDeclaredMethods();
            Method[] internalMethods = internalClass.getDeclaredMethods();
            Map<Method, Method> methodMap = new HashMap<>();
            for (Method method : methods) {
                boolean find = false;
                for (Method internalMethod : internalMethods) {
                    if (methodEquals(method, internalMethod)) {
                        methodMap.put(method, internalMethod);
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    throw new IllegalArgumentException(interfaceClass.getCanonicalName() + " find method fail");
                }
            }


            // Retrofit builds the companion type, so that type carries the real request
            // definitions, while the tagged interface only sets the method signatures.
            Object internalObj = mInternal.create(internalClass);
            // The proxy implements only the tagged interface, and its handler holds the
            // Retrofit-made companion object together with the method map built above.
            Object val = Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class[]{interfaceClass},
                    new ServiceInvocationHandler(internalObj, methodMap));
            //noinspection unchecked
            return (T) val;
        } catch (Exception e) {
            // Every failure becomes an unchecked RuntimeException that wraps the cause, including
            // a missing companion class, a method with no match, and any error Retrofit raises
            // while building the companion.
            throw new RuntimeException(e);
        }
    }

    /**
     * Matches on name and on the exact parameter classes, compared by identity, and ignores return
     * types and annotations. So get(String) matches get(String), but get(int) does not match
     * get(Integer).
     */
    private static boolean methodEquals(Method left, Method right) {
        //忽略 @Annotation
        if (!left.getName().equals(right.getName())) {
            return false;
        }

        Class[] lt = left.getParameterTypes();
        Class[] rt = right.getParameterTypes();
        if (lt.length != rt.length) {
            return false;
        }

        for (int i = 0; i < lt.length; i++) {
            if (lt[i] != rt[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Holds the companion object and the map from interface methods to companion methods, and
     * sends each proxy call through them.
     */
    private static class ServiceInvocationHandler implements InvocationHandler {

        private Object mInternalObject;
        private Map<Method, Method> mMethodMap;

        public ServiceInvocationHandler(Object internalObject, Map<Method, Method> map) {
            mInternalObject = internalObject;
            mMethodMap = map;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Object methods such as toString, hashCode and equals are answered by the handler.
            if (method.getDeclaringClass() == Object.class) {
                if ("equals".equals(method.getName())) {
                    // equals is answered as proxy identity, which is why it is handled apart from
                    // the other Object methods.
                    return proxy == args[0];
                }
                // hashCode and toString run on the handler itself, so they describe the handler
                // and not the companion object.
                return method.invoke(this, args);
            }
            // The proxy passes the interface's own Method objects, the same keys that create
            // stored, and the call is made reflectively on the companion object with the same
            // arguments.
            Method internalMethod = mMethodMap.get(method);
            return internalMethod.invoke(mInternalObject, args);
        }

    }

    /**
     * From here on the methods pass straight through to the wrapped Retrofit without changing
     * anything.
     */
    public okhttp3.Call.Factory callFactory() {
        return mInternal.callFactory();
    }

    public HttpUrl baseUrl() {
        return mInternal.baseUrl();
    }

    public List<CallAdapter.Factory> callAdapterFactories() {
        return mInternal.callAdapterFactories();
    }


    public CallAdapter<?, ?> callAdapter(Type returnType, Annotation[] annotations) {
        return mInternal.callAdapter(returnType, annotations);
    }


    public CallAdapter<?, ?> nextCallAdapter(@Nullable CallAdapter.Factory skipPast, Type returnType, Annotation[] annotations) {
        return mInternal.nextCallAdapter(skipPast, returnType, annotations);
    }


    public List<Converter.Factory> converterFactories() {
        return mInternal.converterFactories();
    }


    public <T> Converter<T, RequestBody> requestBodyConverter(Type type,
                                                              Annotation[] parameterAnnotations, Annotation[] methodAnnotations) {
        return mInternal.requestBodyConverter(type, parameterAnnotations, methodAnnotations);
    }


    public <T> Converter<T, RequestBody> nextRequestBodyConverter(@Nullable Converter.Factory skipPast,
                                                                  Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations) {
        return mInternal.nextRequestBodyConverter(skipPast, type, parameterAnnotations, methodAnnotations);
    }


    public <T> Converter<ResponseBody, T> responseBodyConverter(Type type, Annotation[] annotations) {
        return mInternal.responseBodyConverter(type, annotations);
    }


    public <T> Converter<ResponseBody, T> nextResponseBodyConverter(@Nullable Converter.Factory skipPast, Type type,
                                                                    Annotation[] annotations) {
        return mInternal.nextResponseBodyConverter(skipPast, type, annotations);
    }


    public <T> Converter<T, String> stringConverter(Type type, Annotation[] annotations) {
        return mInternal.stringConverter(type, annotations);
    }

    @Nullable
    public Executor callbackExecutor() {
        return mInternal.callbackExecutor();
    }

    /**
     * Starts from the wrapped Retrofit's settings, through Retrofit.Builder's copying constructor.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public Retrofit internal() {
        return mInternal;
    }

    /**
     * Each setter forwards to a wrapped Retrofit.Builder and returns this Builder so calls can be
     * chained.
     */
    public static final class Builder {

        private Retrofit.Builder mInternal;

        /**
         * Package-private, so only code in this package can pick the Platform.
         */
        Builder(Platform platform) {
            mInternal = new Retrofit.Builder(platform);
        }

        public Builder() {
            mInternal = new Retrofit.Builder();
        }

        Builder(FentaLin fentaLin) {
            mInternal = new Retrofit.Builder(fentaLin.mInternal);
        }

        public Builder client(OkHttpClient client) {
            mInternal.client(client);
            return this;
        }

        public Builder callFactory(okhttp3.Call.Factory factory) {
            mInternal.callFactory(factory);
            return this;
        }

        /**
         * The URL goes through its string form into HttpUrl.get, which throws
         * IllegalArgumentException if the text is not a valid http or https URL.
         */
        public Builder baseUrl(URL hostUrl) {
            mInternal.baseUrl(HttpUrl.get(hostUrl.toString()));
            return this;
        }

        public Builder baseUrl(String hostUrl) {
            mInternal.baseUrl(hostUrl);
            return this;
        }

        public Builder baseUrl(HttpUrl baseUrl) {
            mInternal.baseUrl(baseUrl);
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            mInternal.addConverterFactory(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            mInternal.addCallAdapterFactory(factory);
            return this;
        }

        public Builder callbackExecutor(Executor executor) {
            mInternal.callbackExecutor(executor);
            return this;
        }

        /**
         * Returns whatever list Retrofit.Builder returns, so the factory order seen here is the
         * builder's own order.
         */
        public List<CallAdapter.Factory> callAdapterFactories() {
            return mInternal.callAdapterFactories();
        }

        public List<Converter.Factory> converterFactories() {
            return mInternal.converterFactories();
        }

        public Builder validateEagerly(boolean validateEagerly) {
            mInternal.validateEagerly(validateEagerly);
            return this;
        }

        /**
         * Retrofit.Builder.build does the validation, such as requiring a base URL, before the
         * result is wrapped.
         */
        public FentaLin build() {
            Retrofit retrofit = mInternal.build();
            return new FentaLin(retrofit);
        }

    }
}
