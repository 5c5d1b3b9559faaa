/*
 * Turns an OkHttp response body into the object type a request expects, acting as an OkGo
 * converter. convertResponse resolves the target type once and keeps it in type. The type comes
 * from a constructor argument or, failing that, from the generic argument of an anonymous
 * subclass. It then dispatches a raw Class to parseClass, a parameterized type to
 * parseParameterizedType and any other Type to parseType. Bodies wrapped in LzyResponse are
 * checked against HttpConstants.SUCCESS_CODE, so a non-success code reaches the caller as an
 * IllegalStateException carrying the server message.
 */
package com.dordadex.http.update;

import com.dordadex.http.constant.HttpConstants;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonConvert<T> implements Converter<T> {
    /**
     * Target type; when set it wins over clazz, and convertResponse stores the inferred type here
     * so later calls skip inference.
     */
    private Type type;
    private Class<T> clazz;

    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        if (type == null) {
            if (clazz == null) {
                // 如果没有通过构造函数传进来，就自动的根据泛型去匹配类型
                Type genType = getClass().getGenericSuperclass();
                // Works only when the converter is an anonymous subclass such as new
                // JsonConvert<Foo>(){}; for a plain instance the superclass is not parameterized
                // and this cast throws ClassCastException.
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else {
                // A Class given through the constructor is parsed directly and is never copied
                // into type.
                return parseClass(response, clazz);
            }
        }
        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class<?>) type);
        } else {
            return parseType(response, type);
        }
    }

    /**
     * 解析 clazz
     */
    private T parseClass(Response response, Class<?> rawType) throws Exception {
        T t = null;
        if (rawType == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        // String, JSONObject and JSONArray targets read the whole body as text; every other class
        // is streamed by Gson from the reader made above.
        if (rawType == String.class) {
            //noinspection unchecked
            t = (T) body.string();
        } else if (rawType == JSONObject.class) {
            t = (T) new JSONObject(body.string());
        } else if (rawType == JSONArray.class) {
            //noinspection unchecked
            t = (T) new JSONArray(body.string());
        } else {
            // The response is closed on this streamed branch only after Gson has finished reading.
            t = Convert.<T>fromJson(jsonReader, rawType);
            response.close();
        }
        return t;
    }

    /**
     * 解析没有通过 class 指定解析规则的 type
     */
    private T parseType(Response response, Type type) throws Exception {
        if (type == null) return null;
        T t = null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        // Reached for types that are neither a Class nor parameterized, such as generic arrays,
        // wildcards or type variables, which Gson reads straight from the stream.
        t = Convert.<T>fromJson(jsonReader, type);
        response.close();
        return t;
    }

    private T parseParameterizedType(Response response, ParameterizedType rawType) throws Exception {
        T t = null;
        if (rawType == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        Type rawTypes = rawType.getRawType();                          // 得到最外层type——LzyResponse
        Type typeArgument = rawType.getActualTypeArguments()[0];       // 第一层的type
        if (rawTypes != LzyResponse.class) {                          // 最外层type不是自定义的类型
            // Any other generic type, for example List<Foo>, is parsed as a whole using its full
            // parameterized type.
            t = Convert.<T>fromJson(jsonReader, rawType);
            response.close();
        } else if (typeArgument == Void.class) {                     // LzyResponse 只有 code，没有data
            SimpleResponse simpleResponse = Convert.fromJson(jsonReader, SimpleResponse.class);
            response.close();
            //noinspection unchecked
            t = (T) simpleResponse.toLzyResponse();                // 主要作用在这，虽然没有data，但可以知道执行结果（code）和描述（message）
        } else {                                                      // LzyResponse 这层有data、code
            LzyResponse lzyResponse = Convert.<LzyResponse>fromJson(jsonReader, rawType);
            response.close();
            // On a non-success code the parsed data is discarded and only the message travels in
            // the exception.
            int code = lzyResponse.code;
            if (code != HttpConstants.SUCCESS_CODE) {
                throw new IllegalStateException(lzyResponse.message);
            } else {
                //noinspection unchecked
                t = (T) lzyResponse;
            }
        }
        return t;
    }
}
