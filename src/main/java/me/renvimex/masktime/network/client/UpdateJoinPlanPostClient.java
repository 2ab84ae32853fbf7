/*
 * Declares a client that posts a join-plan form to /update_join and reads the JSON reply as a
 * UserPlanResult, with error handling inherited from RestClientErrorHandling.
 */
package me.renvimex.masktime.network.client;

import me.renvimex.masktime.network.result.UserPlanResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.MultiValueMap;

@Rest(converters = {
        FormHttpMessageConverter.class,
        MappingJackson2HttpMessageConverter.class
}, rootUrl = "http://api.app.example/AppServer")
public interface UpdateJoinPlanPostClient
        extends RestClientErrorHandling {

    // The three required headers are the only setHeader entries that
    // UpdateJoinPlanPostClient_.post copies into the request, so they should be set beforehand.
    @Accept("application/json")
    @Post("/update_join")
    @RequiresHeader({
            "language", "platform", "version"
    })
    UserPlanResult post(MultiValueMap<String, String> form);

    void setHeader(String headerName, String headerValue);

}
