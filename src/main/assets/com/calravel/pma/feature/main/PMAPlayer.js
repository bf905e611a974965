// Page side of the PmaAndroidPlayer bridge: the play/pause control follows the player state.
(function () {
    if (typeof PmaAndroidPlayer === "undefined") return;
    PmaAndroidPlayer.onChangeState = function (state) {
        var button = document.getElementById("pma-play-pause");
        if (button) button.textContent = (state === "play") ? "Pause" : "Play";
    };
    window.pmaTogglePlayback = function () {
        if (PmaAndroidPlayer.state === "play") {
            PmaAndroidPlayer.pause();
        } else {
            PmaAndroidPlayer.play();
        }
    };
    document.addEventListener("DOMContentLoaded", function () {
        PmaAndroidPlayer.updateStateOfPlayer();
    });
})();
