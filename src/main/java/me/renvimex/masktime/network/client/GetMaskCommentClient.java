/*
 * Declares a paged JSON GET endpoint that returns a MaskCommentResult for a given maskDetailId,
 * along with sign, page number and page size. Callers set the required headers through setHeader.
 */
package me.renvimex.masktime.network.client;

import me.renvimex.masktime.bean.MaskCommentResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.RequiresHeader;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Rest(rootUrl = "http://api.app.example/AppServer", converters = { MappingJackson2HttpMessageConverter.class })
public interface GetMaskCommentClient extends RestClientErrorHandling {

  // All four arguments fill same-named query placeholders. The language, platform and version
  // headers come from values stored earlier through setHeader.
  @Get("/pageMaskComment?sign={sign}&maskDetailId={maskDetailId}&pageNum={pageNum}&pageSize={pageSize}")
  @Accept("application/json")
  @RequiresHeader({"language", "platform", "version"})
  MaskCommentResult get(String sign, String maskDetailId, String pageNum, String pageSize);

  void setHeader(String headerName, String headerValue);

}
