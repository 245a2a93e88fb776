package com.ejiupi.router;

/** Stand-in for the host router's callback: receives the answer of a route or a service entry. */
public interface RouterCallback<T> {

    void callback(Result<T> result);

    /** An answer: code (0 = ok), message and data. */
    class Result<T> {
        private final int code;
        private final String message;
        private final T data;

        public Result(int code, String message, T data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public T getData() {
            return data;
        }
    }
}
