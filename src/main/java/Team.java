// 小队
public final class Team {
    /**
     * One shared instance, made when the class loads; formed starts false.
     */
    public static Team current = new Team();
    public boolean formed;
}
