/*
 * Declares the Retrofit endpoints for three captcha kinds: block puzzle, arithmetic and click
 * word. Each call POSTs a caller-built RequestBody and returns an RxJava Observable that emits a
 * BaseResponse wrapping the matching model. Fetch calls return the challenge data. The check and
 * verify calls take the caller's answer and all return CaptchaCheckIt.
 */
package com.cs.verificationcode.network;

import com.cs.verificationcode.model.CaptchaCheckIt;
import com.cs.verificationcode.model.CaptchaGetIt;
import com.cs.verificationcode.model.MathCaptchaGetIt;
import com.cs.verificationcode.model.WordCaptchaGetIt;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 网络请求接口
 */


public interface ServerApi {
    /**
     * Retrofit resolves a path with a leading slash against the host root and one without it
     * against the base URL's path. Both base URLs end at the root, so either form reaches the same
     * address.
     */
    String BaseUrl = "https://captcha.vendor.example/";
    String BaseUrl_DEBUG = "https://test2-ms.vendor.example/";


    /**
     * get验证码接口
     */
    @POST("captcha/v1/block_puzzle/create")
    Observable<BaseResponse<CaptchaGetIt>> getAsync(@Body RequestBody body);

    /**
     * 校验验证码接口
     */
    @POST("/captcha/v1/block_puzzle/check")
    Observable<BaseResponse<CaptchaCheckIt>> checkAsync(@Body RequestBody body);

    /**
     * 获取算术验证码
     */
    @POST("/captcha/v1/math/create")
    Observable<BaseResponse<MathCaptchaGetIt>> getMath(@Body RequestBody body);

    /**
     * 验证算术验证码
     */
    @POST("/captcha/v1/math/verify")
    Observable<BaseResponse<CaptchaCheckIt>> verifyMath(@Body RequestBody body);

    /**
     * 校验算术验证码
     */
    @POST("/captcha/v1/math/check")
    Observable<BaseResponse<CaptchaCheckIt>> checkMath(@Body RequestBody body);

    /**
     * 获取文字验证码
     */
    @POST("/captcha/v1/click_word/create")
    Observable<BaseResponse<WordCaptchaGetIt>> getWordCaptchaAsync(@Body RequestBody body);

    /**
     * 校验文字验证码
     */
    @POST("/captcha/v1/click_word/check")
    Observable<BaseResponse<CaptchaCheckIt>> checkwordAsync(@Body RequestBody body);

}
