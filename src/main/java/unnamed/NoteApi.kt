/*
 * Retrofit declarations for the note endpoints. Every call POSTs a RequestBody built by the caller
 * and emits a CommonResponse wrapper as an RxJava Observable.
 */
package unnamed

import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.NodeOverViewInfo
import com.zalravia.library_model.readmode.AddNoteRequestBean
import com.zalravia.library_model.readmode.AllNoteBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Update, remove and add declare Any as their payload type. Overview and the two list calls map to
 * concrete model classes, and the plain list returns a List.
 */
interface NoteApi {

    //修改笔记
    @POST("user/note/update")
    fun updateNote(@Body body: RequestBody): Observable<CommonResponse<Any>>

    //删除笔记
    @POST("user/note/remove")
    fun removeNote(@Body body: RequestBody): Observable<CommonResponse<Any>>

    //获取笔记概览
    @POST("user/note/overview")
    fun getNoteOverview(@Body body: RequestBody): Observable<CommonResponse<NodeOverViewInfo>>

    //获取全部笔记集合
    @POST("user/note/list/all")
    fun listAllNotes(@Body body: RequestBody): Observable<CommonResponse<AllNoteBean>>

    //获取笔记集合
    @POST("user/note/list")
    fun listNotes(@Body body: RequestBody): Observable<CommonResponse<List<AddNoteRequestBean>>>


    //添加笔记
    @POST("user/note/add")
    fun addNote(@Body body: RequestBody): Observable<CommonResponse<Any>>



}
