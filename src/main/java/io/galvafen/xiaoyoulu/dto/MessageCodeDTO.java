/*
 * Gson-mapped answer whose data holds a numeric code; toString prints the whole answer, including
 * the code.
 */
package io.galvafen.xiaoyoulu.dto;

/**
 * 短信验证码: data.code is the code sent to the phone.
 */
public class MessageCodeDTO {

    private DataEntity data;
    private String message;
    private int status;

    public DataEntity getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MessageCodeDTO{" +
                "data=" + data +
                ", message='" + message + '\'' +
                ", status=" + status +
                '}';
    }

    public static class DataEntity {

        /**
         * Held as an int, so it reads 0 when the field is absent.
         */
        private int code;

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            return "DataEntity{" +
                    "code=" + code +
                    '}';
        }
    }
}
