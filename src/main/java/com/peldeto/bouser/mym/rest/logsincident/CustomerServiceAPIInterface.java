/*
 * Declares the two POST endpoints, relative to the base address set in CustomerServiceAPI. One
 * creates an incident and the other uploads an attachment to one; bodies go out as JSON and
 * replies come back wrapped in BOResponse.
 */
package com.peldeto.bouser.mym.rest.logsincident;

import com.peldeto.bouser.mym.rest.logsincident.mapping.post.CreateLogIncident;
import com.peldeto.bouser.mym.rest.logsincident.mapping.post.LogIncidentBodyPost;
import com.peldeto.bouser.mym.rest.logsincident.mapping.post.UploadLogIncidentBodyPost;
import com.peldeto.bouser.mym.rest.mapping.Attachment;
import com.peldeto.bouser.mym.rest.mapping.BOResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CustomerServiceAPIInterface {
    /**
     * Both requests fix the content type to JSON in UTF-8 through this header.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("v1/logincident")
    Call<BOResponse<CreateLogIncident>> createLogIncident(@Body LogIncidentBodyPost body);

    /**
     * The incident id is put into the path, so id 42 posts to v1/logincident/pj/42.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("v1/logincident/pj/{id}")
    Call<BOResponse<Attachment>> uploadLogIncident(@Path("id") String id, @Body UploadLogIncidentBodyPost param);
}
