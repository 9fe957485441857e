/*
 * Declares the Retrofit endpoints the app calls on its backend, each bound to a relative path and
 * a typed response body. Calls with no input are plain GETs, and every other call is a
 * form-encoded POST. For those POSTs the @Field keys, not the Kotlin parameter names, become the
 * body keys. Each method only builds an unstarted Call, so nothing is sent until the caller runs
 * execute() or enqueue(), and one Call can run only once unless cloned. Every argument is a
 * String, so numbers such as coordinates, ratings and ranges are formatted by the caller.
 */
package com.lorratia.lunpia.api

import com.lorratia.lunpia.api.response.AgamaResponse
import com.lorratia.lunpia.api.response.AstraWCOResponse
import com.lorratia.lunpia.api.response.AuthResponse
import com.lorratia.lunpia.api.response.DataDiriResponse
import com.lorratia.lunpia.api.response.DataRegistEventResponse
import com.lorratia.lunpia.api.response.DefaultResponse
import com.lorratia.lunpia.api.response.DetailEventResponse
import com.lorratia.lunpia.api.response.DetailPenawaranResponse
import com.lorratia.lunpia.api.response.DetailPlaceResponse
import com.lorratia.lunpia.api.response.DetailTicketMuseumResponse
import com.lorratia.lunpia.api.response.EventResponse
import com.lorratia.lunpia.api.response.HistoryTicketMuseumResponse
import com.lorratia.lunpia.api.response.HistoryTicketResponse
import com.lorratia.lunpia.api.response.KategoriItemResponse
import com.lorratia.lunpia.api.response.KategoriResponse
import com.lorratia.lunpia.api.response.MapRuteResponse
import com.lorratia.lunpia.api.response.MyReviewResponse
import com.lorratia.lunpia.api.response.NearbyResponse
import com.lorratia.lunpia.api.response.PekerjaanResponse
import com.lorratia.lunpia.api.response.PenawaranResponse
import com.lorratia.lunpia.api.response.RegisterEventResponse
import com.lorratia.lunpia.api.response.RekomendasiResponse
import com.lorratia.lunpia.api.response.ReviewProfileResponse
import com.lorratia.lunpia.api.response.ReviewResponse
import com.lorratia.lunpia.api.response.SearchResponse
import com.lorratia.lunpia.api.response.TicketMuseumResponse
import com.lorratia.lunpia.api.response.TicketResponse
import com.lorratia.lunpia.api.response.TicketSessiResponse
import com.lorratia.lunpia.api.response.UploadAvatarResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Retrofit generates the implementation at runtime, and since no path has a leading slash, each
 * one resolves relative to the base URL's path.
 */
interface ServiceInterface {

    /**
     * Sends no query or body, so the list depends only on the server; getUpcommingEvent,
     * getPastEvent and getSaveEvent share EventResponse, so changing that type affects all four.
     */
    @GET("eventupcom")
    fun getAllUpcommingEvent(): Call<EventResponse>

    @GET("eventupcomlimit")
    fun getUpcommingEvent(): Call<EventResponse>

    @GET("eventpast")
    fun getPastEvent(): Call<EventResponse>

    @GET("rekomendasisearch")
    fun getSearchRekomendasi(): Call<SearchResponse>

    @GET("kategori")
    fun getExplore(): Call<KategoriResponse>

    @GET("caripariwisata")
    fun getItemKategori(): Call<KategoriItemResponse>

    @GET("getpekerjaan")
    fun getPekerjaan(): Call<PekerjaanResponse>

    @GET("getagama")
    fun getAgama(): Call<AgamaResponse>

    @GET("penawaranall")
    fun getAllPenawaran(): Call<PenawaranResponse>

    @GET("penawaran")
    fun getPenawaran(): Call<PenawaranResponse>

    @GET("listTicket")
    fun listTicket(): Call<TicketMuseumResponse>

    @FormUrlEncoded
    @POST("savedeventall")
    fun getSaveEvent(@Field("iduser") iduser: String):  Call<EventResponse>

    /**
     * All five values are required non-null Strings, so an empty string is still sent as an empty
     * field rather than left out.
     */
    @FormUrlEncoded
    @POST("authmobileuser")
    fun postAuth(@Field("email") email: String, @Field("uid") uid: String, @Field("pic") pic: String
                 ,@Field("nama") nama: String, @Field("type") type: String): Call<AuthResponse>

    @FormUrlEncoded
    @POST("eventdetail")
    fun postDetailEvent(@Field("idevent") idevent:String): Call<DetailEventResponse>

    /**
     * tanggal is sent verbatim; its text format is set by the caller and the server and is not
     * checked here.
     */
    @FormUrlEncoded
    @POST("detailSesi")
    fun postDetailSesi(@Field("id_ticket") id_ticket:String, @Field("tanggal")tanggal:String): Call<TicketSessiResponse>

    @FormUrlEncoded
    @POST("penawarandetail")
    fun postDetailPenawaran(@Field("id_penawaran") id_penawaran:String): Call<DetailPenawaranResponse>

    /**
     * The user key here is id_user while saveFavorite and others use iduser; each endpoint needs
     * its exact spelling.
     */
    @FormUrlEncoded
    @POST("detailwisata")
    fun postDetailPlace(@Field("idpariwisata") idpariwisata:String, @Field("id_user") id_user:String): Call<DetailPlaceResponse>

    @FormUrlEncoded
    @POST("detailTicket")
    fun postDetailTicket(@Field("id_ticket") id_ticket:String, @Field("id_user") id_user: String): Call<DetailTicketMuseumResponse>

    /**
     * Coordinates travel as text exactly as given, so any decimal formatting, including the
     * separator, comes from the caller.
     */
    @FormUrlEncoded
    @POST("nearbyplace")
    fun postNearby(@Field("lat") lat: String, @Field("lng") lng: String): Call<NearbyResponse>

    /**
     * lat/lng and lat_tujuan/lng_tujuan are four separate fields; because all are Strings, swapped
     * arguments still compile and are not caught.
     */
    @FormUrlEncoded
    @POST("rute")
    fun postRute(@Field("lat") lat: String, @Field("lng") lng: String, @Field("lat_tujuan") lat_tujuan: String,
                 @Field("lng_tujuan") lng_tujuan: String): Call<MapRuteResponse>

    @FormUrlEncoded
    @POST("rekomendasi")
    fun postRekomendasi(@Field("lat") lat: String, @Field("lng") lng: String): Call<RekomendasiResponse>

    @FormUrlEncoded
    @POST("searchbykategori")
    fun searchPlace(@Field("cari")cari : String): Call<SearchResponse>

    @FormUrlEncoded
    @POST("savedplace")
    fun itemKategoriSave(@Field("iduser") iduser : String): Call<KategoriItemResponse>

    @FormUrlEncoded
    @POST("tiketlunpia")
    fun postTicket(@Field("id_lunpia") id: String): Call<TicketResponse>

    /**
     * None of the five fields is validated client-side, so an empty nohp or type reaches the
     * server as an empty value.
     */
    @FormUrlEncoded
    @POST("astrawco")
    fun postAstraWCO(@Field("id_lunpia") id_lunpia: String, @Field("transaction") transaction: String,
                     @Field("nohp") nohp: String, @Field("id_user") id_user: String, @Field("type") type: String): Call<AstraWCOResponse>

    @FormUrlEncoded
    @POST("saved")
    fun saveFavorite(@Field("favorite") favorite: String, @Field("iduser") iduser: String): Call<DefaultResponse>

    /**
     * Only the key differs from saveFavorite and saveIklan (favorite_event versus favorite and
     * favorite_iklan); all three return DefaultResponse.
     */
    @FormUrlEncoded
    @POST("savedevent")
    fun saveEvent(@Field("favorite_event") favorite: String, @Field("iduser") iduser: String): Call<DefaultResponse>

    @FormUrlEncoded
    @POST("savediklan")
    fun saveIklan(@Field("favorite_iklan") favorite: String, @Field("iduser") iduser: String): Call<DefaultResponse>

    @FormUrlEncoded
    @POST("profilreviewall")
    fun postMyReview(@Field("iduser") iduser : String) : Call<MyReviewResponse>

    @FormUrlEncoded
    @POST("profilreviewlimit")
    fun postUlasanProfile(@Field("iduser") iduser : String) : Call<ReviewProfileResponse>

    @FormUrlEncoded
    @POST("profileevent")
    fun postMyEvent(@Field("iduser") iduser : String) : Call<DataRegistEventResponse>

    /**
     * Sends both iduser and idx, so the request names the user and the review together.
     */
    @FormUrlEncoded
    @POST("deleteReview")
    fun postDeleteMyReview(@Field("iduser") iduser : String, @Field("idx") idx : String) : Call<DefaultResponse>

    @FormUrlEncoded
    @POST("cancelTicket")
    fun postCancelTicket(@Field("id_trx") id_trx: String) : Call<DefaultResponse>

    @FormUrlEncoded
    @POST("cancelEvent")
    fun postCancelEvent(@Field("id") id: String) : Call<DefaultResponse>

    /**
     * The three review-list calls differ only in path and id key; start and end are strings the
     * caller sets per request to choose the range.
     */
    @FormUrlEncoded
    @POST("listplacereview")
    fun postUlasanPlace(@Field("idpariwisata") idpariwisata : String, @Field("start") start : String, @Field("end") end : String) : Call<ReviewResponse>

    @FormUrlEncoded
    @POST("listeventreview")
    fun postUlasanEvent(@Field("id_event") id_event : String, @Field("start") start : String, @Field("end") end : String) : Call<ReviewResponse>

    @FormUrlEncoded
    @POST("listpenawaranreview")
    fun postUlasanPenawaran(@Field("id_penawaran") id_penawaran : String, @Field("start") start : String, @Field("end") end : String) : Call<ReviewResponse>

    /**
     * image is an ordinary form field, not a multipart part, so its content must already be text;
     * form encoding percent-escapes reserved characters, which enlarges long values.
     */
    @FormUrlEncoded
    @POST("insertreview")
    fun postAddUlasanPlace(@Field("idpariwisata") idpariwisata : String,  @Field("review") review : String
                           , @Field("usermobile") usermobile : String, @Field("rating") rating : String,
                           @Field("image") image : String) : Call<DefaultResponse>

    @FormUrlEncoded
    @POST("insertreviewevent")
    fun postAddUlasanEvent(@Field("id_event") id_event : String,  @Field("review") review : String
                           , @Field("usermobile") usermobile : String, @Field("rating") rating : String,
                           @Field("image") image : String) : Call<DefaultResponse>

    @FormUrlEncoded
    @POST("insertreviewpenawaran")
    fun postAddUlasanPenawaran(@Field("id_penawaran") id_penawaran : String,  @Field("review") review : String
                               , @Field("usermobile") usermobile : String, @Field("rating") rating : String,
                               @Field("image") image : String) : Call<DefaultResponse>

    /**
     * Takes only order_id, like postAstraWcoStatus, and both return DefaultResponse.
     */
    @FormUrlEncoded
    @POST("astraRefundWCO")
    fun postAstraRefundWCO(@Field("order_id") order_id : String) : Call<DefaultResponse>

    @FormUrlEncoded
    @POST("getdatadiri")
    fun postDataDiri(@Field("iduser") iduser : String, @Field("id_event") id_event : String) : Call<DataDiriResponse>

    /**
     * Sends ten String fields in one body; a swapped nik and nama would still compile, so callers
     * must keep the argument order right.
     */
    @FormUrlEncoded
    @POST("savedatadiri")
    fun postRegisterEvent(@Field("iduser") iduser : String, @Field("nik") nik : String, @Field("ttl") ttl : String
                          ,@Field("alamat") alamat : String, @Field("is_sex") is_sex : String,
                          @Field("id_agama") id_agama: String, @Field("id_pekerjaan") id_pekerjaan: String,
                          @Field("nama") nama: String, @Field("id_event") id_event: String,
                          @Field("foto_ktp") foto_ktp: String) : Call<RegisterEventResponse>

    @FormUrlEncoded
    @POST("astraWcoStatus")
    fun postAstraWcoStatus(@Field("order_id") order_id : String) : Call<DefaultResponse>

    /**
     * avatar, like the review image fields, is sent as form text rather than a file part.
     */
    @FormUrlEncoded
    @POST("uploadavatar")
    fun postAvatar(@Field("iduser") iduser : String, @Field("avatar") avatar : String) : Call<UploadAvatarResponse>

    @FormUrlEncoded
    @POST("profileTicket")
    fun postProfileTicket(@Field("id_user") id_user: String) : Call<HistoryTicketMuseumResponse>

    /**
     * The qr text is forwarded with the event and user ids, and this interface does no parsing of
     * it.
     */
    @FormUrlEncoded
    @POST("scanQr")
    fun postScanQR(@Field("id_event") id_event: String, @Field("id_user") id_user: String, @Field("qr") qr: String) : Call<DefaultResponse>

    /**
     * id_ticket and tanggal match postDetailSesi's inputs, while id_sesi and transaction are added
     * as separate fields.
     */
    @FormUrlEncoded
    @POST("transactionTicket")
    fun postOrderTicket(@Field("id_user")id_user: String, @Field("id_ticket")id_ticket: String,
                        @Field("tanggal")tanggal: String, @Field("id_sesi")id_sesi: String,
                        @Field("transaction")transaction: String) : Call<DefaultResponse>

    /**
     * tipe is sent verbatim with id_user, and this interface places no limit on its values.
     */
    @FormUrlEncoded
    @POST("historyTiket")
    fun postHistoryTicket(@Field("id_user")id_user: String, @Field("tipe")tipe: String) : Call<HistoryTicketResponse>
}
