/*
 * A fixed catalogue of scan failure reasons, each pairing a distinct negative code from -1 to -17
 * with a Chinese message; the scanner classes pass both values to ScanListener.onScanFail.
 */
package today.youcanbe.scansdk;

public enum OptionError {
    CameraPermission(-1, "摄像头不可用，或用户拒绝授权使用"),
    Cancel(-2, "取消操作"),
    SdkInitFail(-3, "算法SDK初始化失败：可能是模型路径错误，SDK权限过期，包名绑定错误"),
    IdOrSecretError(-4, "API账户验证错误：请检查网络以及您的API ID和API Secret信息"),
    Unkonwn(-5, "未知错误"),
    StoragePermission(-6, "访问存储空间权限被拒绝，保存检测结果失败。"),
    ResultError(-7, "返回结果异常"),
    LivenessAllError(-8, "算法SDK初始化失败:可能是模型路径错误,SDK权限过期,包名绑定错误,没有相机权限"),
    BindPackageError(-9, "绑定包名错误"),
    AuthorizationBeOverdue(-10, "授权文件过期"),
    AuthorizationIllegal(-11, "授权文件不合法"),
    AuthorizationCantFind(-12, "授权文件不存在"),
    ModelCantFind(-13, "模型文件不存在"),
    ModelError(-14, "模型文件错误，请检查模型是否匹配或超过有效期"),

    CameraErrorError(-15, "摄像头使用出错"),
    FaceOverErrorError(-16, "脸部超出范围"),
    ScanfTimeOUtErrorError(-17, "扫描动作超时");
    /**
     * Both fields are set once by the constructor and only read through the getters.
     */
    private int errorCode;
    private String errorMessage;

    OptionError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
