package com.zalravia.common.bean;

import java.io.Serializable;

/**
 * A reply's envelope parsed from its JSON text; the call succeeded when status equals ok.
 */
public class Result<T> implements Serializable {
    public int status;
    public int ok = 1001;
    public String message;
    public T datas;
    public long timestamp;
    public String sign;
    public String accessToken;
}
