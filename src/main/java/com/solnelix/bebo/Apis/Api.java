/*
 * Base for the service classes: each instance builds a Retrofit rest adapter against
 * Consts.api_url that stamps every request with a user agent, the api key and, when someone is
 * logged in, their access token, logs full traffic, and records each call's method, path, outcome
 * and time as an analytics event. Responses go through APIConverter, which parses them as
 * APIResponse and saves any expanded objects before the caller sees them; request bodies become
 * file bytes, plain strings or JSON. Subclasses create their interfaces from restAdapter.
 */
package com.solnelix.bebo.Apis;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.MimeTypeMap;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.solnelix.bebo.Consts;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Utils.BLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

import retrofit.Profiler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

public class Api {
    /**
     * Copied from Consts in the constructor; api_key goes into a header on every request.
     */
    public String api_url;
    public String api_key;

    private static OkClient serviceClient;

    public Context mContext;
    /**
     * Built once per instance in the constructor; subclasses create their service interfaces from
     * it.
     */
    public RestAdapter restAdapter;

    public Api(Context context) {
        mContext = context;
        api_url = Consts.api_url;
        api_key = Consts.api_key;

        // Runs for each request, so the token is read afresh every time and a login or logout
        // takes effect without rebuilding the adapter.
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("User-Agent", getUserAgent(mContext));
                request.addHeader("X-Api-Key", api_key);

                String auth_token = getAuthToken();
                if(auth_token != null) {
                    request.addHeader("X-Api-Token", auth_token);
                }
            }
        };

        // Maps camelCase Java fields to snake_case JSON keys in both directions, e.g. nextPage to
        // next_page; fields already in snake_case keep their names.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        APIConverter converter = new APIConverter(gson);

        restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        BLog.d(message);
                    }
                })
                .setEndpoint(api_url)
                .setRequestInterceptor(requestInterceptor)
                .setProfiler(new Profiler() {
                    // afterCall ignores beforeCallData, so nothing needs to be carried from this
                    // hook.
                    @Override
                    public Object beforeCall() {
                        return null;
                    }

                    @Override
                    public void afterCall(RequestInformation requestInfo, long elapsedTime, int statusCode, Object beforeCallData) {
                            // Example key: "POST /analytics/me/event"; the elapsed time is
                            // narrowed to int for tracking.
                            String api = requestInfo.getMethod() + " " + requestInfo.getRelativePath();

                            if(statusCode <= 299)   // any status up to 299 counts as success
                                Analytics.track(AnalyticsEvent.API, AnalyticsEvent.SUCCESS, api, (int)elapsedTime);
                            else
                                Analytics.track(AnalyticsEvent.API, AnalyticsEvent.FAILED, api, (int)elapsedTime);
                    }
                })
                .setConverter(converter)
                .build();
    }

    /**
     * Common envelope every response is parsed into: a page of results of type S, paging links and
     * a count, tokens, a sync value, a reason, a new-user flag and the expand block that the
     * converter saves.
     */
    public class APIResponse<S> {
        String access_token;
        String event_id;
        long sync;
        String next;
        int count;
        List<S> results;
        String next_page;
        String previous_page;
        APIExpand expand;
        boolean new_user;
        String reason;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public long getSync() {
            return sync;
        }

        public void setSync(long sync) {
            this.sync = sync;
        }

        public boolean isNew_user() {
            return new_user;
        }

        public void setNew_user(boolean new_user) {
            this.new_user = new_user;
        }

        public APIExpand getExpand() {
            return expand;
        }

        public void setExpand(APIExpand expand) {
            this.expand = expand;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getEvent_id() {
            return event_id;
        }

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        public String getNext() {
            return next;
        }

        public void setNext(String next) {
            this.next = next;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<S> getResults() {
            return results;
        }

        public void setResults(List<S> results) {
            this.results = results;
        }

        public String getNext_page() {
            return next_page;
        }

        public void setNext_page(String next_page) {
            this.next_page = next_page;
        }

        public String getPrevious_page() {
            return previous_page;
        }

        public void setPrevious_page(String previous_page) {
            this.previous_page = previous_page;
        }

        /**
         * Serializes with a plain Gson and no naming policy, so keys are the Java field names;
         * since these already use underscores, they match the API's key style.
         */
        public String toString() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }

    /**
     * Falls back to "0.00" when the package lookup throws.
     */
    public static String getAppVersion(Context context) {
        String versionName = "0.00";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Example: app name "Foo Bar", version 1.2, manufacturer "Xyz", model "Q1" and Android 5.0
     * give "Foo_Bar/1.2 (xyz q1; Android 5.0) ", ending with a space.
     */
    public static String getUserAgent(Context context) {
        String app_name =  context.getResources().getString(R.string.app_name).replace(" ", "_");
        String app_version = getAppVersion(context);
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String model = Build.MODEL.toLowerCase();
        String os = "Android";
        String os_version = Build.VERSION.RELEASE;
        String user_agent = app_name + "/" + app_version + " (" + manufacturer + " " + model + "; " + os + " " + os_version + ") ";
        return user_agent;
    }

    public class APIConverter implements Converter {
        private final Gson gson;
        /**
         * Charset for JSON request bodies; the one-argument constructor uses UTF-8.
         */
        private String encoding;

        public APIConverter(Gson gson) {
            this(gson, "UTF-8");
        }

        public APIConverter(Gson gson, String encoding) {
            this.gson = gson;
            this.encoding = encoding;
        }

        /**
         * Every interface method must return APIResponse, because the parsed body is assigned to
         * APIResponse<?>; since expand is saved here, each call that carries expanded objects runs
         * APIExpand.save on the calling thread before its result is returned.
         */
        @Override
        public APIResponse<?> fromBody(TypedInput body, Type type) throws ConversionException {
            // UTF-8 is used unless the body's content type names a charset.
            String charset = "UTF-8";
            if (body.mimeType() != null) {
                charset = MimeUtil.parseCharset(body.mimeType());
            }
            InputStreamReader isr = null;
            try {
                isr = new InputStreamReader(body.in(), charset);

                APIResponse<?> result = gson.fromJson(isr, type);

                APIExpand expand = result.getExpand();
                if(expand != null) {
                    expand.save();
                }

                return result;
            } catch (IOException e) {
                throw new ConversionException(e);
            } catch (JsonParseException e) {
                throw new ConversionException(e);
            } finally {
                // The reader is closed on every path; a failure to close is ignored.
                try {
                    if (isr != null) isr.close();
                } catch (IOException ignored) {
                }
            }
        }

        /**
         * Files become raw bytes with a type taken from their extension, strings go out as they
         * are, and any other object is sent as JSON in the converter's encoding.
         */
        @Override
        public TypedOutput toBody(Object object) {
            TypedOutput output = null;
            if(object instanceof File) {
                try {
                    File file = (File) object;
                    byte[] file_byte = getBytesFromFile(file);
                    String mime_type = getMimeType(file.getAbsolutePath());
                    // An empty file or an extension with no known type stops the request with an
                    // AssertionError, which as an Error passes the catch below unchanged. A null
                    // byte array from a failed read makes the length check throw instead, and the
                    // catch wraps that exception in an AssertionError.
                    if(file_byte.length <= 0 || mime_type == null || mime_type.length()<= 0) {
                        throw new AssertionError();
                    } else {
                        output = new FileTypedOutput(file_byte, mime_type, file.getName());
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            } else {
                if(object instanceof String) {
                    output = new TypedString((String) object);
                } else {
                    try {
                        output = new JsonTypedOutput(gson.toJson(object).getBytes(encoding), encoding);
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            }

            return output;
        }

        /**
         * Copies the file one byte at a time while the stream reports bytes available; if opening
         * or reading fails it prints the stack trace and returns null.
         */
        private byte[] getBytesFromFile(File file) {
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                InputStream is = new BufferedInputStream(fileInputStream);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while (is.available() > 0) {
                    bos.write(is.read());
                }

                fileInputStream.close();
                return bos.toByteArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        private String  getMimeType(String url) {

            // Example: ".../photo.jpg" gives "jpg" and then "image/jpeg"; an unmapped extension
            // gives null.
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = null;
            if (extension != null) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                mimeType = mime.getMimeTypeFromExtension(extension);
            }
            return mimeType;
        }

        private class JsonTypedOutput implements TypedOutput {

            private final byte[] jsonBytes;
            private final String mimeType;

            JsonTypedOutput(byte[] jsonBytes, String encode) {
                this.jsonBytes = jsonBytes;
                // Example: with the default encoding the type is "application/json;
                // charset=UTF-8".
                this.mimeType = "application/json; charset=" + encode;
            }

            @Override public String fileName() {
                return null;
            }

            @Override public String mimeType() {
                return mimeType;
            }

            @Override public long length() {
                return jsonBytes.length;
            }

            @Override public void writeTo(OutputStream out) throws IOException {
                out.write(jsonBytes);
            }
        }

        /**
         * Unlike the JSON body, it reports the file name, so a multipart part can carry it.
         */
        private class FileTypedOutput implements TypedOutput {

            private final byte[] fileBytes;
            private final String mimeType;
            private final String fileName;

            FileTypedOutput(byte[] fileBytes, String mime_type, String fileName) {
                this.fileBytes = fileBytes;
                this.mimeType = mime_type;
                this.fileName = fileName;
            }

            @Override public String fileName() {
                return fileName;
            }

            @Override public String mimeType() {
                return mimeType;
            }

            @Override public long length() {
                return fileBytes.length;
            }

            @Override public void writeTo(OutputStream out) throws IOException {
                out.write(fileBytes);
            }
        }
    }

    /**
     * Returns null when no user is logged in, and then the interceptor adds no token header.
     */
    private String getAuthToken() {
        String sid = null;
        Login login = Login.getLoggedInUser(mContext);
        if(login != null) {
            sid = login.getAccess_token();
        }
        return sid;
    }
}
