package uk;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import com.google.gson.Gson;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Stand-in for the minified retrofit2.converter.gson.GsonConverterFactory: f(gson) is create(gson). */
public final class a_2 extends Converter.Factory {
    private final GsonConverterFactory factory;

    private a_2(GsonConverterFactory factory) {
        this.factory = factory;
    }

    public static a_2 f(Gson gson) {
        return new a_2(GsonConverterFactory.create(gson));
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return factory.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        return factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
