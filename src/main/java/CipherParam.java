// 加密参数接口
public interface CipherParam {
}
