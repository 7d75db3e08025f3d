/*
 * Declares the Retrofit endpoints the app calls: notifications and their times, registration,
 * login, profile lookup and update, language choice, slides, ads and lessons. Relative paths
 * resolve against the base URL given to Retrofit; typed responses go through the Gson converter
 * ApiClient installs, while ResponseBody calls return the raw body for the caller to read.
 */
package com.garmedor.turkey_arb.api;

import com.garmedor.turkey_arb.model.Ad;
import com.garmedor.turkey_arb.model.LanguageChoice;
import com.garmedor.turkey_arb.model.Lesson;
import com.garmedor.turkey_arb.model.NotificationResponse;
import com.garmedor.turkey_arb.model.NotificationTimes;
import com.garmedor.turkey_arb.model.Slide;
import com.garmedor.turkey_arb.model.UserLogin;
import com.garmedor.turkey_arb.model.UserProfile;
import com.garmedor.turkey_arb.model.UserRegistration;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    // Retrieve the list of notifications
    @GET(".")
    Call<NotificationResponse> getNotifications();

    // Register a new user
    @POST("register")
    Call<ResponseBody> registerUser(@Body UserRegistration user);

    /**
     * Returns the raw body, so the caller decides how to read a login result.
     */
    @POST("login")
    Call<ResponseBody> loginUser(@Body UserLogin user);
    @GET("getUserProfile/{id}")
    Call<UserProfile> getUserProfile(@Path("id") int id);

    /**
     * The email fills a path segment, which Retrofit URL-encodes by default.
     */
    @GET("getUserProfileByEmail/{email}")
    Call<UserProfile> getUserProfileByEmail(@Path("email") String email);

    @POST("updateUserProfile")
    Call<ResponseBody> updateUserProfile(@Body UserProfile userProfile);

    /**
     * Sends the email as a query parameter instead of a path segment.
     */
    @GET("check_user_exists")
    Call<ResponseBody> checkUserExists(@Query("email") String email);

    @POST("updateLanguage")
    Call<ResponseBody> updateUserLanguage(@Body LanguageChoice languageChoice);

    @GET("notification-times")
    Call<NotificationTimes> getNotificationTimes();

    /**
     * The slide name is the whole relative path, so whatever name is passed is requested.
     */
    @GET("{slideName}")
    Call<Slide> getSlides(@Path("slideName") String slideName);

    /**
     * The header value is sent exactly as given, so the caller supplies any scheme prefix along
     * with the token.
     */
    @GET("user/profile")
    Call<UserProfile> getUserProfileByToken(@Header("Authorization") String authToken);

    @GET("appads/{appName}")
    Call<List<Ad>> getAdsByAppName(@Path("appName") String appName);

    @GET("lessons/lang/{lang_name}")
    Call<List<Lesson>> getLessonsByLangName(@Path("lang_name") String langName);

}
