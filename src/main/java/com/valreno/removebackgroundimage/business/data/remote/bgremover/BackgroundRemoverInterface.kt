/*
 * Declares two asynchronous Retrofit 1 endpoints: a multipart POST uploading the image as part
 * "image", and a GET sending the rating as query "type".
 */
package com.valreno.removebackgroundimage.business.data.remote.bgremover

import retrofit.Callback
import retrofit.client.Response
import retrofit.http.GET
import retrofit.http.Multipart
import retrofit.http.POST
import retrofit.http.Part
import retrofit.http.Query
import retrofit.mime.TypedFile

interface BackgroundRemoverInterface {
    @Multipart
    @POST("/remove")
    fun removeBackground(@Part("image") image: TypedFile, imageResult: Callback<Response>)

    @GET("/vote")
    fun vote(@Query("type") rate: String, voteResult: Callback<Response>)
}
