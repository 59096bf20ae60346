/*
 * Response holding a single bypass code string read from the bypass_code key.
 */
package com.ixrania.surfie.comm.responseentities

import com.ixrania.surfie.comm.responses.BaseResponse

data class BypassGetCodeResponse (val bypass_code:String):BaseResponse()
