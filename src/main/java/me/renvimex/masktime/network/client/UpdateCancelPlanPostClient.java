/*
 * Declares a POST client for cancelMaskPlan that sends form fields from a MultiValueMap and reads
 * the JSON reply into a UserPlanResult.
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

/**
 * The form converter serialises the map body, and the Jackson converter reads the UserPlanResult
 * response.
 */
@Rest(rootUrl = "http://api.app-backend.example/AppServer", converters = {
    FormHttpMessageConverter.class,
    MappingJackson2HttpMessageConverter.class
})
public interface UpdateCancelPlanPostClient
    extends RestClientErrorHandling
{


    void setHeader(String name, String value);

    // Callers must store language, platform and version with setHeader before post so that those
    // headers carry values.
    @Post("/cancelMaskPlan")
    @Accept("application/json")
    @RequiresHeader({
        "language",
        "platform",
        "version"
    })
    UserPlanResult post(MultiValueMap<String, String> map);

}
