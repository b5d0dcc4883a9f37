/*
 * Exposes network requests to the UI layer as thin wrappers over a FileUploadRepository. Each
 * method hands its arguments to one repository call and returns that call's MutableLiveData of
 * Resource unchanged. Callers observe the returned LiveData for the result. The view model adds no
 * state or logic of its own.
 */
package com.zalravia.common.http.repository

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.BaseViewModel
import com.zalravia.library_model.base.Resource
import com.zalravia.library_model.bean.LoginDatas
import com.zalravia.library_model.bean.MessageBean
import com.zalravia.library_model.bean.RefreshTokenDatas
import com.zalravia.library_model.db.ProgramInfoTable
import com.zalravia.library_model.db.UnitWordsTab
import com.zalravia.library_model.renrabex_entity.RecordModel
import com.zalravia.library_model.renrabex_entity.SearchContentModel

import java.io.File

import unnamed.FileUploadRepository
import unnamed.DataObject

/**
 * Each request returns null rather than LiveData while model is unset, so callers must handle
 * null.
 */
class ApiViewModel : BaseViewModel<FileUploadRepository>() {

    /**
     * Builds a new repository on every call with no arguments. The request methods below reach it
     * only through model.
     */
    override fun createModel(): FileUploadRepository {
        return FileUploadRepository()
    }

    /**
     * 登录
     */
    fun login(params: JSONObject): MutableLiveData<Resource<LoginDatas>>? {
        return model?.login(params)
    }

    /**
     * 单元打卡
     */
    fun submitUnitRecord(unitNo:String,unitName:String?,imageFileList: List<File>, recordList: List<RecordModel>): MutableLiveData<Resource<String>>? {
        // The unit name may be null. The image files and records are passed exactly as given, with
        // no checks for empty lists.
        return model?.submitUnitRecord(unitNo,unitName,imageFileList,recordList)
    }

    /**
     * 查询结果
     */
    fun fetchResult(params: JSONObject): MutableLiveData<Resource<DataObject>>? {
        // The repository method behind this wrapper is queryInfo, and it yields a DataObject.
        return model?.queryInfo(params)
    }

    /**
     * 查询消息
     */
    fun fetchMessage(params: JSONObject): MutableLiveData<Resource<MessageBean>>? {
        return model?.fetchMessage(params)
    }

    fun fetchText(params: JSONObject): MutableLiveData<Resource<String>>? {
        return model?.fetchText(params)
    }

    /**
     * 查询节目信息
     */
    fun fetchProgramInfo(params: JSONObject): MutableLiveData<Resource<ProgramInfoTable>>? {
        return model?.fetchProgramInfo(params)
    }

    fun searchContent(params: JSONObject): MutableLiveData<Resource<SearchContentModel>>? {
        return model?.searchContent(params)
    }

    fun refreshToken(params: JSONObject):  MutableLiveData<Resource<RefreshTokenDatas>>? {
        return model?.refreshToken(params)
    }

    /**
     * 查询结果
     */
    fun fetchUnitWords(params: JSONObject): MutableLiveData<Resource<UnitWordsTab>>? {
        return model?.fetchUnitWords(params)
    }

    /**
     * 查询结果
     */
    fun fetchObject(params: JSONObject): MutableLiveData<Resource<Any>>? {
        // Forwards to the repository's generic postRequest, so observers receive a result typed
        // only as Any and must cast it.
        return model?.postRequest(params)
    }
}
