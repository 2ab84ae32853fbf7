/*
 * Declares a GET client that fetches the question list as JSON, with no arguments, and sends the
 * header values held by setHeader.
 */
package me.renvimex.masktime.network.client;

import me.renvimex.masktime.network.result.QuestionnaireResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * The Jackson converter decodes the JSON response into the declared result class.
 */
@Rest(rootUrl = "http://api.appserver.example/AppServer", converters = {MappingJackson2HttpMessageConverter.class})
public interface QuestionnaireGetClient extends RestClientErrorHandling {
    void setHeader(String name, String value);

    // No parameters are sent. The language, platform and version headers must be stored through
    // setHeader before this is called.
    @Get("/question_list")
    @Accept("application/json")
    @RequiresHeader({"language", "platform", "version"})
    QuestionnaireResult get();
}
