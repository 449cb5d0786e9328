/*
 * The callbacks NetConnection uses: serialize writes a message's payload before it is framed, and
 * deserialize reads the payload of the reply matched to it.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

// 网络消息接口
public interface NetMessage {
    void serialize(int opcode, DataOutputStream stream) throws Exception;

    void deserialize(int opcode, DataInputStream stream) throws Exception;
}
